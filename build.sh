#!/usr/bin/env bash
# Installs what the build needs when it is missing (Debian's aapt and the framework resources it
# links against), then either builds and runs the tests (test, the default) or starts the app
# under Robolectric and prints each screen (start).
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res
fi
case "${1:-test}" in
  install) ;;
  test) mvn -B -ntp test ;;
  start) mvn -q test -Dtest=StartApp ;;
  *) echo "usage: build.sh [install|test|start]" >&2; exit 2 ;;
esac
