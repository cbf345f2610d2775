#!/usr/bin/env bash
# Extracts every *.aar below DIR into a sibling folder named like the file without ".aar".
# (maven-dependency-plugin cannot unpack .aar: plexus-archiver has no 'aar' unarchiver.)
# Usage: unpack-aars.sh DIR [JAR_TOOL]
set -euo pipefail
dir=$1 jar_tool=${2:-jar}
[ -d "$dir" ] || exit 0
find "$dir" -name '*.aar' -print0 | while IFS= read -r -d '' aar; do
  out=${aar%.aar}
  if [ -d "$out" ] && [ "$out" -nt "$aar" ]; then continue; fi
  rm -rf "$out"; mkdir -p "$out"
  (cd "$out" && "$jar_tool" xf "$aar")
  touch "$out"
done
