#!/bin/sh
# Builds the native-lib stand-ins (libnative-lib.so, liblegacy-native-lib.so) for the JVM that runs
# the build: build.sh JAVA_HOME OUTPUT_DIR. pom.xml runs it before the tests; surefire finds the
# libraries through -Djava.library.path=OUTPUT_DIR.
set -e
java_home="$1"
out="$2"
here="$(dirname "$0")"
mkdir -p "$out"
for lib in native-lib legacy-native-lib; do
  gcc -shared -fPIC -O2 -Wall -I"$java_home/include" -I"$java_home/include/linux" \
    -o "$out/lib$lib.so" "$here/$lib.c" -lpthread
done
