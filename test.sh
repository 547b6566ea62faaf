#!/usr/bin/env bash
# Installs what the build and tests need (Debian's aapt and framework resources, socat for the serial
# ports' ptys), then builds and runs the tests.
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt socat unzip >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res socat unzip maven >/dev/null
fi
mvn -B -ntp clean test
