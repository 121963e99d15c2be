#!/usr/bin/env bash
# Builds the app and runs every test; installs aapt and the framework resources when they are missing.
set -e
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ] || ! command -v unzip >/dev/null; then
  apt-get update && apt-get install -y aapt android-framework-res unzip
fi
mvn -B test "$@"
