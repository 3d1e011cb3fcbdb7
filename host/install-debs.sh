#!/bin/sh
# Debian (bookworm) packages for an Eclipse 4.26 IDE workbench + WST XML + JDT + tools for Xvfb screenshots.
# (the first line was pre-installed on the probe machine; apt pulls further dependencies automatically)
set -e
apt-get update -q
DEBIAN_FRONTEND=noninteractive apt-get install -y --no-install-recommends \
  libeclipse-ui-ide-application-java libeclipse-jdt-ui-java libeclipse-wst-xml-ui-java libequinox-launcher-java libswt-gtk-4-java xvfb \
  libswt-cairo-gtk-4-jni \
  libeclipse-ui-navigator-resources-java libeclipse-emf-ecore-change-java libeclipse-wst-validation-ui-java libeclipse-ui-themes-java \
  libequinox-event-java libequinox-console-java libfelix-scr-java \
  libbatik-java libxml-commons-external-java libicu4j-java libxerces2-java libcommons-jxpath-java libservlet-api-java \
  libxz-java libjna-java libjna-platform-java \
  junit4 libhamcrest-java \
  imagemagick x11-utils
