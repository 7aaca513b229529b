#!/usr/bin/env bash
# Installs what a fresh machine lacks, then builds and runs the tests.
set -euo pipefail
cd "$(dirname "$0")/.."
bash build/install.sh
mvn -B --no-transfer-progress test "$@"
