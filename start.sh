#!/usr/bin/env bash
# Starts the app as a phone would, under Robolectric: bash start.sh [app.xml|-] [steps.txt]
# Without app.xml the shipped content is shown. Steps come from the file, or standard input.
# The app's own log and stack traces go to target/app.log.
set -e
cd "$(dirname "$0")"
mkdir -p target
(
  flock 9
  if [ ! -f target/host.cp ] || [ pom.xml -nt target/host.cp ]; then
    mvn -B -q dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/host.cp >/dev/null
  fi
  mvn -B -q -o test-compile >/dev/null 2>&1 || mvn -B -q test-compile
) 9>target/.build.lock
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED \
  -Djavax.xml.parsers.DocumentBuilderFactory=org.apache.harmony.xml.parsers.DocumentBuilderFactoryImpl \
  -cp "target/test-classes:target/classes:$(cat target/host.cp)" com.quaberix.host.Launcher "$@" 2>target/app.log
