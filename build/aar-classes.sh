#!/usr/bin/env bash
# Maven puts no AAR on a class path. This copies the AARs that pom.xml's aar-classes execution lists
# into target/aar/ and unpacks each one's classes.jar to target/aar/<artifactId>/classes.jar, where
# pom.xml's system-scope dependencies point. Run it before mvn (the README's commands do).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B dependency:copy@aar-classes
cd target/aar
for aar in *.aar; do
  mkdir -p "${aar%.aar}"
  (cd "${aar%.aar}" && jar xf "../$aar" classes.jar)
done
