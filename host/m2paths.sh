#!/bin/sh
H=$(cd "$(dirname "$0")" && pwd)   # folder of these scripts
# print local ~/.m2 paths of the artifacts in maven-artifacts.txt (optionally filtered by WITH_GEF=0)
grep -v '^#' $H/maven-artifacts.txt | while IFS=: read g a v; do
  [ -n "$g" ] || continue
  if [ "$WITH_GEF" = 0 ] && { [ "$a" = gef ] || [ "$a" = draw2d ]; }; then continue; fi
  echo "$HOME/.m2/repository/$(echo $g | tr . /)/$a/$v/$a-$v.jar"
done
