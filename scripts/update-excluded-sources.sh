#!/usr/bin/env bash
# Finds the files of src/main/java that do not compile: starting from an empty list (or from
# the list given), it compiles, adds every file that kotlinc or javac names in an error, and
# compiles again until the build passes. Writes the list to OUT (default: build/excluded-sources.txt).
# Usage: update-excluded-sources.sh [--build-dir DIR] [--out FILE] [--start FILE]
set -uo pipefail
cd "$(dirname "$0")/.."
dir=target; out=build/excluded-sources.txt; start=/dev/null
while [ $# -gt 0 ]; do
  case $1 in
    --build-dir) dir=$2; shift 2;;
    --out) out=$2; shift 2;;
    --start) start=$2; shift 2;;
    *) echo "usage: $0 [--build-dir DIR] [--out FILE] [--start FILE]" >&2; exit 2;;
  esac
done
mkdir -p "$dir"
list=$dir/excluded.work.txt
sort -u "$start" | grep -v '^$' > "$list.tmp"; mv "$list.tmp" "$list"
round=0
while :; do
  round=$((round + 1))
  log=$dir/compile-round-$round.log
  # classes of an earlier round would let a file compile against a class now left out
  rm -rf "$dir/classes"
  mvn -o -B -Dbuild.dir="$dir" -Dexcludes.file="$PWD/$list" compile > "$log" 2>&1 && break
  # kotlinc: "[ERROR] file:///.../included-src/a/B.kt:3:5 ..."; javac: "[ERROR] /.../included-src/a/B.java:[3,5] ..."
  new=$(grep -oE '^\[ERROR\] (file://)?[^ ]*/included-src/[^:]+\.(kt|java)' "$log" \
        | sed -E 's#.*/included-src/##' | sort -u)
  if [ -z "$new" ]; then
    echo "round $round: the build failed with no file named; see $log" >&2; exit 1
  fi
  echo "round $round: $(echo "$new" | wc -l) more files excluded"
  { cat "$list"; echo "$new"; } | sort -u > "$list.tmp"; mv "$list.tmp" "$list"
done
cp "$list" "$out"
echo "build passes with $(wc -l < "$out") files excluded; list in $out"
