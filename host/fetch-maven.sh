#!/bin/sh
H=$(cd "$(dirname "$0")" && pwd)   # folder of these scripts
# Fetch the OSGi bundles Debian does not ship (Maven Central) into ~/.m2/repository
set -e
cd /tmp   # not inside a Maven project
grep -v '^#' $H/maven-artifacts.txt | while read a; do
  [ -n "$a" ] || continue
  echo "== $a"; mvn -q -B dependency:get -Dtransitive=false -Dartifact=$a
done
