#!/usr/bin/env bash
# Builds the webapp and runs its tests, on MariaDB as bin/start.sh starts it
set -euo pipefail
cd "$(dirname "$0")/.."
bash bin/db.sh
mvn -B package "$@"
