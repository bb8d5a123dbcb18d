#!/bin/bash
# Starts the stand-in web server (stubs/server) in the background on 127.0.0.1:443, unless it
# already listens. It stops when the process that called this script ends (--parent-pid), or the
# process named by STUB_SERVER_PARENT_PID.
set -e
ROOT="$(cd "$(dirname "$0")/../.." && pwd)"
OUT="$ROOT/target/stub-server"
LOG="$ROOT/target/stub-server.log"

listening() { (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; }

if listening; then
	echo "stub server: already listening on 127.0.0.1:443"
	exit 0
fi

mkdir -p "$OUT"
if [ ! -f "$OUT/StubServer.class" ] || [ -n "$(find "$ROOT/stubs/server/src" -newer "$OUT/StubServer.class" -name '*.java')" ]; then
	javac -encoding UTF-8 -nowarn -Xlint:none -d "$OUT" "$ROOT"/stubs/server/src/*.java
fi

cd "$ROOT"
setsid java -cp "$OUT" StubServer --root "$ROOT" --parent-pid "${STUB_SERVER_PARENT_PID:-$PPID}" </dev/null >"$LOG" 2>&1 &

for i in $(seq 1 60); do
	if listening; then
		echo "stub server: listening on 127.0.0.1:443 (log: $LOG)"
		exit 0
	fi
	sleep 0.5
done
echo "stub server: did not start, see $LOG" >&2
tail -20 "$LOG" >&2
exit 1
