#!/usr/bin/env bash
# Debian packages that the Maven build calls: aapt (v1) and the framework-res.apk it links against.
# Idempotent; run as root (CI and the project's machines are root) before `mvn test`.
set -euo pipefail
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res >/dev/null
fi
aapt v
