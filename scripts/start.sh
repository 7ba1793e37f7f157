#!/usr/bin/env bash
# Starts the program: the backend, then the launcher activity under Robolectric (the host here),
# which saves a picture of the first screen as target/launch.png.
set -euo pipefail
cd "$(dirname "$0")/.."
[ -d server/node_modules ] || (cd server && npm ci --no-audit --no-fund)
trap 'scripts/backend.sh stop' EXIT
scripts/backend.sh start
mvn -B -q test -Dtest=LaunchExample -Dsurefire.failIfNoSpecifiedTests=false
echo "first screen: target/launch.png"
