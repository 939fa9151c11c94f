#!/usr/bin/env bash
# Installs what the build needs and this machine may lack (Debian's aapt and the Android
# framework resources it links against), starts the stand-in controller on its test host
# (stubs/controller/net.sh), then builds the app and runs its tests.
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/install.sh
trap 'bash stubs/controller/net.sh down' EXIT
bash stubs/controller/net.sh up
mvn -B test "$@"
