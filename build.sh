#!/bin/bash
# Builds the bundle and runs all its tests inside a real Eclipse 4.26 workbench (Xvfb when no DISPLAY).
# Needs the Debian packages and Maven Central jars of host/ (host/install-debs.sh, host/fetch-maven.sh; .ci/run does both).
set -e
ROOT=$(cd "$(dirname "$0")" && pwd)
export P=$ROOT/target/host
[ -f $P/eclipse/configuration/config.ini ] || bash $ROOT/host/setup.sh
cat > $ROOT/target/platform.target <<EOT
<?xml version="1.0" encoding="UTF-8"?>
<?pde version="3.8"?>
<target name="debian-eclipse-4.26">
  <locations><location path="$P/eclipse/plugins" type="Directory"/></locations>
</target>
EOT
ARCH=$(uname -m); [ "$ARCH" = arm64 ] && ARCH=aarch64
if [ -z "$DISPLAY" ]; then
  export DISPLAY=:97
  if ! xdpyinfo -display $DISPLAY >/dev/null 2>&1; then
    Xvfb $DISPLAY -screen 0 1280x1024x24 -nolisten tcp > /dev/null 2>&1 &
    XPID=$!; trap 'kill $XPID' EXIT
    for i in $(seq 50); do xdpyinfo -display $DISPLAY >/dev/null 2>&1 && break; sleep 0.1; done
  fi
fi
mvn -B -f $ROOT/releng/pom.xml -Dtycho.arch=$ARCH -Dplatform.target=$ROOT/target/platform.target "$@" verify
