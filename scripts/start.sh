#!/usr/bin/env bash
# Starts the app as a phone does: in Robolectric, from the manifest's launcher activity. Each
# screen it shows is left as a screenshot in target/screenshots and its texts are printed.
#   scripts/start.sh                        first run: no controller stored
#   scripts/start.sh ID NAME PASSWORD       stores that controller first, then connects to it
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/install.sh
out=$(mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.id="${1:-}" -Dstart.name="${2:-}" -Dstart.password="${3:-}" 2>&1) || { echo "$out" | tail -40; exit 1; }
echo "$out" | sed -n '/^=== /,$p'
