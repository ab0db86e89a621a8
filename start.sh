#!/usr/bin/env bash
# Starts the app as its users would, here under its host (Robolectric): the backend stand-in
# server on 127.0.0.1 (unless one already answers on its port), then LoginActivity pointed at it.
# A picture of the first screen is written to target/start-screen.png.
set -euo pipefail
cd "$(dirname "$0")"
port=${PORT:-8080}
answers() { (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; }
if ! answers; then
    mkdir -p target
    nohup java stubs/server/DriverServer.java "$port" > target/server.log 2>&1 &
    for _ in $(seq 1 100); do answers && break; sleep 0.2; done
fi
mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dapi.url="http://127.0.0.1:$port/"
echo "First screen: target/start-screen.png (server log: target/server.log)"
