#!/bin/bash
# Starts the program: builds, runs stubs/server as its own process, then the app from
# MainActivity under Robolectric (StartApp), which saves a PNG of each screen in target/screens
# and prints the texts each one shows.
set -euo pipefail
cd "$(dirname "$0")/.."
port=${MUYIN_PORT:-8080}
mvn -B -q test-compile
mvn -B -q dependency:build-classpath -Dmdep.includeScope=provided -Dmdep.outputFile=target/server.cp
cp=target/classes:$(cat target/server.cp)
java -cp "$cp" server.StubServer "$port" &
server=$!
trap 'kill $server' EXIT
for i in $(seq 50); do (echo > /dev/tcp/127.0.0.1/$port) 2>/dev/null && break; sleep 0.2; done
mvn -B -q surefire:test -Dtest=StartApp -Dapp.argLine=-Dmuyin.server=http://127.0.0.1:$port/
