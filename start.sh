#!/usr/bin/env bash
# Starts the app under Robolectric as Android would, with the stand-ins up: a pty pair for each
# serial port (socat), the app's end under target/ports/dev and the device's end printed below, and
# the API and update stand-in (stubs/standin) on 127.0.0.1, serving the APKs in target/apks; Android's
# data folder is target/android-data.
set -euo pipefail
cd "$(dirname "$0")"
port=${PORT:-8090}
mvn -q -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test
cp=target/test-classes:target/classes:target/test-libs:$(cat target/classpath.txt)
ports=$PWD/target/ports
mkdir -p "$ports/dev" target/apks
trap 'kill $(jobs -p) 2>/dev/null' EXIT
for tty in ttyS2 ttyS3 ttyS4; do
  socat pty,raw,echo=0,link="$ports/dev/$tty" pty,raw,echo=0,link="$ports/$tty" &
done
java -cp "$cp" standin.ApiServer "$port" target/apks &
sleep 2
echo "Devices: bed controller (RS-485) $ports/ttyS2, radar $ports/ttyS3, card reader $ports/ttyS4"
ANDROID_DATA=$PWD/target/android-data java -cp "$cp" -Drobolectric.usePreinstrumentedJars=false -Dserialport.root="$ports" \
  -Dhost="http://127.0.0.1:$port/" org.junit.runner.JUnitCore yzy.ss.bed.AppStart
