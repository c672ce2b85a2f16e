#!/usr/bin/env bash
# Unzips every *.aar in SRC into DEST/<file name without .aar>/ (classes.jar, res/, AndroidManifest.xml, ...).
# maven-dependency-plugin cannot unpack AARs itself ("No such archiver: 'aar'").
# Usage: unpack-aars.sh <SRC dir of .aar files> <DEST dir>
set -euo pipefail
SRC=$1
DEST=$2
mkdir -p "$DEST"
shopt -s nullglob
for aar in "$SRC"/*.aar; do
  name=$(basename "$aar" .aar)
  out="$DEST/$name"
  if [ ! -f "$out/.unpacked" ] || [ "$aar" -nt "$out/.unpacked" ]; then
    rm -rf "$out"; mkdir -p "$out"
    unzip -q -o "$aar" -d "$out"
    touch "$out/.unpacked"
  fi
done
