#!/usr/bin/env bash
# Puts the stand-in controller on its own test host on this machine and starts it there:
#   net.sh up      network namespace "ctl" at 10.77.0.2 (this side 10.77.0.1), discovery's
#                  multicast routed to it, the stand-in started in it, and target/hosts that
#                  sends server.example to it (the app's JVM gets -Djdk.net.hosts.file)
#   net.sh down    stops the stand-in
# Nothing leaves the machine: where the namespace can't be made, the multicast is blackholed and
# the stand-in runs on loopback, reached as server.example only (discovery then finds nothing).
set -uo pipefail
cd "$(dirname "$0")/../.."
target=$PWD/target
mkdir -p "$target"
pidfile=$target/controller.pid

down() {
  [ -f "$pidfile" ] && kill "$(cat "$pidfile")" 2>/dev/null
  rm -f "$pidfile"
}

up() {
  down
  local host=10.77.0.2 run=()
  if ip netns list 2>/dev/null | grep -qw ctl || {
       ip netns add ctl &&
       ip link add vapp type veth peer name vctl &&
       ip link set vctl netns ctl &&
       ip addr add 10.77.0.1/24 dev vapp && ip link set vapp up &&
       ip netns exec ctl ip addr add 10.77.0.2/24 dev vctl &&
       ip netns exec ctl ip link set vctl up && ip netns exec ctl ip link set lo up &&
       ip netns exec ctl ip route add 224.0.0.0/4 dev vctl; } 2>/dev/null; then
    ip route replace 239.255.255.250/32 dev vapp
    run=(ip netns exec ctl)
  else
    ip route replace blackhole 239.255.255.250/32 2>/dev/null
    host=127.0.0.1
  fi
  echo "$host server.example" > "$target/hosts"
  : > "$target/controller.log"
  "${run[@]}" java stubs/controller/Controller.java stubs/controller "$target/controller.log" PD0000R001 \
    > "$target/controller.out" 2>&1 &
  echo $! > "$pidfile"
  for _ in $(seq 100); do
    kill -0 "$(cat "$pidfile")" 2>/dev/null || { cat "$target/controller.out"; return 1; }
    "${run[@]}" bash -c 'echo > /dev/tcp/127.0.0.1/1124' 2>/dev/null && return 0
    sleep 0.2
  done
  echo "the stand-in controller did not start"; return 1
}

"$1"
