#!/bin/bash
# Unpacks each AAR in $1 and copies its classes into $2; with $3 (the build directory) it also runs
# aapt over the app's res and every AAR's res, writing R classes and the resources apk Robolectric loads.
set -e
aars=$1 classes=$2 build=$3 base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$classes"
res=() pkgs=com.galbeto.sdk
for aar in "$aars"/*.aar; do
  [ -e "$aar" ] || continue
  dir=${aar%.aar}
  [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -e "$jar" ] && { unzip -qo "$jar" -x 'META-INF/*' -d "$classes" || [ $? = 11 ]; }
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  fi
done
[ -n "$build" ] || exit 0
mkdir -p "$build/generated-sources/r"
out=$(aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$build/generated-sources/r" \
  --extra-packages "$pkgs" -F "$build/resources.ap_" 2>&1) || { echo "$out"; exit 1; }
echo "$out" | grep -v 'Invalid ID 0x00000000' || true
