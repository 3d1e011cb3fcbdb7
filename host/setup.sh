#!/bin/bash
# Assemble an Eclipse 4.26 IDE install from Debian packages + Maven Central jars.
# Result: $P/eclipse/{plugins,configuration/config.ini}
set -e
H=$(cd "$(dirname "$0")" && pwd)            # folder of these scripts
P=${P:-$H/../target/host}                   # folder in which the host is assembled (ignored by git)
mkdir -p $P; P=$(cd $P && pwd)
export P H
E=$P/eclipse
M2=~/.m2/repository
# packages exported by the running JDK (closure.py treats them as provided by the system bundle)
[ -s $P/jdk-packages.txt ] || for m in $(java --list-modules | sed 's/@.*//'); do java --describe-module $m | awk '$1=="exports"{print $2}'; done | sort -u > $P/jdk-packages.txt
rm -rf $E $P/patched; mkdir -p $E/plugins $E/configuration $P/patched
# Candidate jars: all Debian eclipse bundles + OSGi bundles in /usr/share/java + Maven Central jars
CANDS="/usr/lib/eclipse/plugins/*.jar $(ls /usr/share/java/*.jar | grep -v -E 'eclipse-|equinox-launcher|swt|xml-apis-ext|gogo|junit4|xercesImpl') $($H/m2paths.sh)"
# SWT: Debian jar has a stale Bundle-Version 3.114.100 (jface.text needs >=3.117) -> patched copy
python3 $H/patch_manifest.py /usr/share/java/org.eclipse.swt-4.x.jar $P/patched/org.eclipse.swt_3.122.0.jar 'Bundle-Version: 3.114.100' 'Bundle-Version: 3.122.0'
# junit4: Debian manifest has a broken continuation line (version="1.<newline>  3") that Equinox rejects
python3 $H/patch_manifest.py /usr/share/java/junit4-4.13.2.jar $P/patched/org.junit_4.13.2.jar '1\.\r?\n  3' '1.3' 'Bundle-Version: 4.12' 'Bundle-Version: 4.13.2'
# xerces: Debian's manifest has a Class-Path to jaxp-1.4.jar, which makes the compiler see the JAXP packages twice
python3 $H/patch_manifest.py /usr/share/java/xercesImpl.jar $P/patched/org.apache.xerces.jar 'Class-Path:[^\r\n]*\r?\n' ''
CANDS="$CANDS $P/patched/org.eclipse.swt_3.122.0.jar $P/patched/org.junit_4.13.2.jar $P/patched/org.apache.xerces.jar"
ROOTS=org.eclipse.ui.ide.application,org.eclipse.wst.xml.ui,org.eclipse.wst.sse.ui,org.eclipse.ui.navigator.resources,org.eclipse.ui.themes,org.apache.felix.scr,org.eclipse.equinox.event,org.eclipse.equinox.console,org.apache.felix.gogo.shell,org.apache.felix.gogo.command,org.junit,org.hamcrest,org.eclipse.jdt.ui,org.eclipse.osgi.util
[ "$WITH_GEF" = 0 ] || ROOTS=$ROOTS,org.eclipse.gef
python3 $H/closure.py $ROOTS $CANDS > $P/closure.out
if grep MISSING $P/closure.out; then echo "unresolved requirements above" >&2; fi
# Symlink each chosen bundle into plugins/ as <bsn>_<version>.jar
python3 - "$E/plugins" <<'PY'
import sys, os
sys.path.insert(0, os.environ['H'])
from manifests import read
plugins = sys.argv[1]
for line in open(os.environ['P'] + '/closure.out'):
    if not line.startswith('BUNDLE '): continue
    _, bsn, path = line.split()
    v = read(path).get('Bundle-Version', '0').strip()
    os.symlink(os.path.realpath(path), os.path.join(plugins, '%s_%s.jar' % (bsn, v)))
PY
ln -s /usr/lib/eclipse/plugins/org.eclipse.osgi_3.18.200.jar $E/plugins/
# GEF 3.2 calls org.eclipse.jface.util.Assert, gone from 4.x: a fragment of org.eclipse.gef puts it back
G=$P/gef-compat; rm -rf $G; mkdir -p $G
javac -nowarn -d $G -cp "$(ls /usr/lib/eclipse/plugins/org.eclipse.equinox.common_*.jar | head -1)" $H/gef-compat/org/eclipse/jface/util/Assert.java
jar cfm $E/plugins/org.eclipse.gef.jfacecompat_1.0.0.jar $H/gef-compat/MANIFEST.MF -C $G org
ln -s /usr/lib/eclipse/plugins/org.eclipse.equinox.launcher_1.6.400.jar $E/plugins/
# Extra bundles (e.g. the project's own plug-ins) dropped into $P/extra are installed too
for f in $P/extra/*.jar $P/extra/*/; do [ -e "$f" ] && ln -s "$f" $E/plugins/ ; done 2>/dev/null || true
# config.ini: install every bundle; start the ones that must be active
{
  echo "osgi.bundles.defaultStartLevel=4"
  echo "osgi.framework=file:$E/plugins/org.eclipse.osgi_3.18.200.jar"
  echo "eclipse.application=org.eclipse.ui.ide.workbench"
  echo "osgi.configuration.cascaded=false"
  echo -n "osgi.bundles="
  first=1
  for f in $E/plugins/*; do
    b=$(basename $f); b=${b%.jar}; bsn=${b%%_*}
    case $bsn in
      org.eclipse.osgi|org.eclipse.equinox.launcher) continue;;
      org.apache.felix.scr|org.eclipse.equinox.common|org.eclipse.equinox.event) spec="@2:start";;
      org.eclipse.core.runtime|org.apache.felix.gogo.runtime|org.apache.felix.gogo.command|org.apache.felix.gogo.shell|org.eclipse.equinox.console) spec="@4:start";;
      *) spec="";;
    esac
    [ $first = 1 ] || echo -n ",\\
 "
    echo -n "reference:file:$f$spec"; first=0
  done
  echo
} > $E/configuration/config.ini
echo "bundles: $(ls $E/plugins | wc -l)"
