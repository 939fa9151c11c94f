#!/usr/bin/env bash
# Installs what the build needs and this machine may lack (Debian's aapt and the Android
# framework resources it links against), then builds the app and runs its tests.
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/install.sh
mvn -B test "$@"
