#!/bin/bash
# Starts the Eclipse IDE (org.eclipse.ui.ide.workbench) from the assembled host with the built bundle installed.
# usage: ./run.sh [workspace-dir]   (default: a fresh target/run/ws); build first with ./build.sh.
# Under Xvfb (display :99) when no DISPLAY is set; stop it with Ctrl-C or by killing the printed pid.
set -e
ROOT=$(cd "$(dirname "$0")" && pwd)
E=$ROOT/target/host/eclipse
R=$ROOT/target/run
JAR=$(ls $ROOT/target/com.privavik.eclipse.struts-*.jar | head -1)
WS=${1:-$R/ws}
[ -n "$1" ] || rm -rf $R/ws
rm -rf $R/config; mkdir -p $R/config
{ sed '$s/$/,\\/' $E/configuration/config.ini; echo " reference:file:$JAR"; } > $R/config/config.ini
if [ -z "$DISPLAY" ]; then
  export DISPLAY=:99
  xdpyinfo -display $DISPLAY >/dev/null 2>&1 || { Xvfb $DISPLAY -screen 0 1280x1024x24 -nolisten tcp >/dev/null 2>&1 & }
  sleep 1
fi
exec java -Xmx1g -Dswt.library.path=/usr/lib/jni -jar $E/plugins/org.eclipse.equinox.launcher_1.6.400.jar \
  -install $E -configuration $R/config -data $WS -application org.eclipse.ui.ide.workbench -nosplash -consoleLog
