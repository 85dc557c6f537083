#!/usr/bin/env bash
# The start: boots the app in Robolectric with the API server stand-in (stubs/server) running:
# LeoApplication, then the launcher MainActivity (the privacy alert is agreed to, the start-up runs,
# then the home page). Optionally it then routes a deep link (UriRouter.route) or an ARouter path.
# It prints the activity it reached and saves a PNG of its screen (testsupport.StartApp does it).
#
#   tools/start.sh [LINK] [PNG] [MAVEN ARGS...]
#     LINK  gallelia://book, https://..., or an ARouter path such as /app/VideoPlayerActivity
#     PNG   the screen shot (default: start.png in the current folder)
set -uo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
png=$(realpath -m "${2:-start.png}")
log=$(mktemp)
cd "$root"
mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dstart.link="${1:-}" -Dstart.png="$png" "${@:3}" > "$log" 2>&1
status=$?
grep '^start:' "$log"
if [ $status -ne 0 ]; then
  grep -E '^\[ERROR\]' "$log" | head -40
  echo "start: failed; the whole output is in $log"
  exit $status
fi
rm -f "$log"
