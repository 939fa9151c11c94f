#!/usr/bin/env bash
# Starts the app as a phone does: in Robolectric, from the manifest's launcher activity. Each
# screen it shows is left as a screenshot in target/screenshots and its texts are printed. The
# stand-in controller runs meanwhile (stubs/controller/net.sh); its controllers take the password
# 1234, and PD0000R001 is reached through the remote server only.
#   scripts/start.sh                        first run: no controller stored
#   scripts/start.sh ID NAME PASSWORD       stores that controller first, then connects to it
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/install.sh
trap 'bash stubs/controller/net.sh down' EXIT
bash stubs/controller/net.sh up
mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dstart.id="${1:-}" \
  -Dstart.name="${2:-}" -Dstart.password="${3:-}" > target/start.log 2>&1 || { tail -40 target/start.log; exit 1; }
tr -d '\000' < target/start.log | sed -n '/^=== /,$p'
