package org.easystruts.struts.config;

/**
 * A config object read from (or to be written to) the source of a struts-config file, with the
 * span of that source: the offset and length of the element's text.
 */
public class ConfigHolder {

	private Object config;
	/**
	 * Stays -1 until a source span is known, for example for a config built in the editor rather
	 * than read from a file.
	 */
	private int srcOffset = -1;
	private int srcLength = -1;

	public ConfigHolder(Object theConfig) {
		this.config = theConfig;
	}

	public ConfigHolder(Object theConfig, int theSrcOffset, int theSrcLength) {
		this.config = theConfig;
		this.srcOffset = theSrcOffset;
		this.srcLength = theSrcLength;
	}

	/** The config object, or null when the source was no known Struts element. */
	public Object getConfig() {
		return config;
	}

	public void setConfig(Object theConfig) {
		this.config = theConfig;
	}

	public boolean hasConfig() {
		return config != null;
	}

	public int getSrcOffset() {
		return srcOffset;
	}

	public void setSrcOffset(int theSrcOffset) {
		this.srcOffset = theSrcOffset;
	}

	public int getSrcLength() {
		return srcLength;
	}

	public void setSrcLength(int theSrcLength) {
		this.srcLength = theSrcLength;
	}

	/** Whether the offset and length locate the element in the current source. */
	public void setLocationValid(boolean valid) {
	}
}
