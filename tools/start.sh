#!/usr/bin/env bash
# Starts the stub API server (stubs/server) and launches the app's launcher activity against it
# under Robolectric (StartExample), which saves a picture of the screen under target/.
set -euo pipefail
cd "$(dirname "$0")/.."
python3 stubs/server/server.py 8080 &
server=$!
trap 'kill $server' EXIT
sleep 1
mvn -B -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
