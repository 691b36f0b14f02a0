#!/usr/bin/env bash
# Run by Maven in generate-sources (pom.xml): puts each AAR's classes on the class path
# (target/classes), makes R.java for the app and every library package plus the resource apk with
# Debian's aapt, and builds the native library ndklibrary with gcc.
# Usage: prepare.sh <target dir> <framework-res.apk> <java home>
set -euo pipefail
target=$1 framework=$2 javahome=$3
base=$(cd "$(dirname "$0")/.." && pwd)
classes=$target/classes unpacked=$target/aar-unpacked gen=$target/generated-sources/r
mkdir -p "$classes" "$unpacked" "$gen" "$target/native"

res_args=() packages=()
for aar in "$target"/aars/*.aar; do
  dir=$unpacked/$(basename "$aar" .aar)
  if [ ! -f "$dir.done" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
    done
    touch "$dir.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-crunch \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -I "$framework" -J "$gen" --extra-packages "$extra" -F "$target/resources.ap_"

gcc -shared -fPIC -O2 -Wall -I"$javahome/include" -I"$javahome/include/linux" -I"$base/stubs/jnigraphics" \
  "$base"/src/main/cpp/*.c "$base"/stubs/jnigraphics/*.c -o "$target/native/libndklibrary.so"
