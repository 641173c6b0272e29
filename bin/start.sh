#!/usr/bin/env bash
# Starts the component: MariaDB (bin/db.sh), then the webapp in Jetty on http://localhost:8080/
set -euo pipefail
cd "$(dirname "$0")/.."
bash bin/db.sh
exec mvn -B -q jetty:run "$@"
