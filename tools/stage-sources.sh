#!/usr/bin/env bash
# Copies the source tree to the directory that kotlinc and javac compile, leaving out the files
# named in pom.xml's build.excludes (paths relative to src/main/java, separated by white space).
# Usage: stage-sources.sh SRC_DIR STAGED_DIR "EXCLUDES"
set -euo pipefail
SRC=$1; DEST=$2; EXCLUDES=${3:-}
rm -rf "$DEST"; mkdir -p "$(dirname "$DEST")"
cp -rp "$SRC" "$DEST"
n=0
for f in $EXCLUDES; do
  [ -f "$SRC/$f" ] || { echo "stage-sources: excluded file $f does not exist" >&2; exit 1; }
  rm "$DEST/$f"; n=$((n + 1))
done
echo "stage-sources: $(find "$DEST" -name '*.kt' -o -name '*.java' | wc -l) files staged, $n excluded"
