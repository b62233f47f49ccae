#!/usr/bin/env bash
# Usage: select-sources.sh <basedir>
# Links the sources named in sources.list (paths under src/main/java) into target/selected,
# the one source root that kotlinc and javac compile. A line "- path  reason" leaves that path out.
set -euo pipefail
base=$(cd "$1" && pwd); src=$base/src/main/java; out=$base/target/selected
rm -rf "$out"; mkdir -p "$out"
inc=(); exc=()
while read -r first rest; do
  case "$first" in ''|'#'*) ;; -) set -- $rest; exc+=("$1") ;; *) inc+=("$first") ;; esac
done < "$base/sources.list"
for p in "${inc[@]}"; do
  find "$src/$p" -type f \( -name '*.java' -o -name '*.kt' \) | while read -r f; do
    rel=${f#$src/}; skip=
    for e in "${exc[@]}"; do case "$rel" in "$e"|"$e"/*) skip=1; break ;; esac; done
    [ -n "$skip" ] && continue
    mkdir -p "$out/$(dirname "$rel")"; ln -sf "$f" "$out/$rel"
  done
done
echo "select-sources: $(find "$out" -type l | wc -l) files"
