#!/usr/bin/env bash
# Lays the sources to compile into one tree: src/main/java and stubs/, less the files named in
# build-tools/not-compiled.txt (the files that do not compile yet). With -Dall=true (all=true here)
# every file is laid, so that the compile shows what is left.
#   sources.sh <root> <out dir> <all>
set -euo pipefail
root=$1 out=$2 all=$3
rm -rf "$out"; mkdir -p "$out"
for d in src/main/java stubs; do
  [ -d "$root/$d" ] && (cd "$root/$d" && find . -type f \( -name '*.kt' -o -name '*.java' \) -print0 \
    | xargs -0 -r cp --parents -t "$out")
done
if [ "$all" != true ] && [ -f "$root/build-tools/not-compiled.txt" ]; then
  { grep -v "^\s*\(#\|$\)" "$root/build-tools/not-compiled.txt" || true; } | while read -r f; do
    rel=${f#src/main/java/}; rel=${rel#stubs/}
    rm -f "$out/$rel"
  done
fi
