#!/usr/bin/env bash
# Starts the program under Robolectric (the host) and prints what it shows.
set -euo pipefail
cd "$(dirname "$0")/.."
bash build/install.sh
mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
