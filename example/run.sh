#!/usr/bin/env bash
# Runs the example game under Robolectric against the SDK server stand-in on 127.0.0.1:18080 (the SDK's
# configured base URL) and mosquitto on 127.0.0.1:1883, starting each where it is not running, and prints
# the callbacks the game gets.
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target
up() { (exec 3<>/dev/tcp/127.0.0.1/"$1") 2>/dev/null; }
started=()
trap '[ ${#started[@]} -eq 0 ] || kill "${started[@]}" 2>/dev/null' EXIT
if ! up 1883; then
  /usr/sbin/mosquitto -p 1883 > target/example-mosquitto.log 2>&1 &
  started+=($!)
fi
if ! up 18080; then
  python3 stubs/server/sdk_server.py --port 18080 --mqtt tcp://127.0.0.1:1883 > target/example-server.log 2>&1 &
  started+=($!)
fi
mvn -B -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/example.cp -Dmdep.includeScope=test \
  > target/example-build.log 2>&1 || { cat target/example-build.log; exit 1; }
cp="target/classes:target/test-classes:target/aar/monitor/classes.jar:$(cat target/example.cp)"
rm -rf target/example-classes && mkdir -p target/example-classes
javac -nowarn -Xlint:-options -source 8 -target 8 -cp "$cp" -d target/example-classes $(find example -name '*.java') \
  > target/example-build.log 2>&1 || { cat target/example-build.log; exit 1; }
for _ in $(seq 50); do up 18080 && up 1883 && break; sleep 0.1; done
java -Drobolectric.usePreinstrumentedJars=false -cp "target/example-classes:$cp" com.example.wygame.ExampleHost \
  2> >(grep -v -e 'requires Java 21' -e '^Invalid ID 0x00000000' >&2)
