#!/usr/bin/env bash
# Builds the app and runs all tests on a clean checkout: installs what is missing (Debian's aapt,
# android-framework-res and postgresql; the server's npm packages), starts the backend, runs
# `mvn test`, stops the backend.
set -euo pipefail
cd "$(dirname "$0")/.."
need=()
for pkg in aapt android-framework-res postgresql; do
  dpkg -s "$pkg" >/dev/null 2>&1 || need+=("$pkg")
done
if [ ${#need[@]} -gt 0 ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${need[@]}" >/dev/null
fi
[ -d server/node_modules ] || (cd server && npm ci --no-audit --no-fund)
trap 'scripts/backend.sh stop' EXIT
scripts/backend.sh start
mvn -B test "$@"
