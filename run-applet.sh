#!/usr/bin/env bash
# Builds the applet, serves site/ on 127.0.0.1 and opens it in IcedTea-Web's javaws.
set -euo pipefail
cd "$(dirname "$0")"
port=8765 # the port in site/ssSearch.jnlp's codebase
mvn -B -q -DskipTests package
cp target/ssSearch.jar site/
python3 -m http.server "$port" --bind 127.0.0.1 --directory site >/dev/null 2>&1 &
server=$!
trap 'kill "$server"' EXIT
sleep 1
javaws "http://127.0.0.1:$port/ssSearch.jnlp"
