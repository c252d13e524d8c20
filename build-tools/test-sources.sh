#!/usr/bin/env bash
# Lays the test sources to compile into one tree. With -Dtests=<regex> (tests=<regex> here) only the
# test files whose path matches, plus the shared test helpers (testing/, start/), are laid, so that
# one area's tests compile and run while another area's are being written.
#   test-sources.sh <root> <out dir> <regex>
set -euo pipefail
root=$1 out=$2 only=${3:-}
rm -rf "$out"; mkdir -p "$out"
cd "$root/src/test/java"
find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./||' \
  | { if [ -n "$only" ]; then grep -E "^(testing|start)/|$only" || true; else cat; fi; } \
  | xargs -r cp --parents -t "$out"
