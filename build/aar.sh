#!/usr/bin/env bash
# Puts the AARs' classes on the class path and builds one resource table with Debian's aapt:
# the app's res/ and every AAR's res/, with the library R classes (android-build.md).
# Arguments: the framework-res.apk to link against, and the build folder.
set -euo pipefail
cd "$(dirname "$0")/.."
framework=$1
t=${2:-target}
gen=$t/generated-sources/r
mkdir -p "$t/aar-x" "$gen" "$t/classes" "$t/test-classes"

# Unzips a jar's classes into a folder; unzip exits 11 when the exclusion matches nothing.
unjar() { unzip -qo "$1" -d "$2" -x 'META-INF/MANIFEST.MF' 2>/dev/null || [ $? = 11 ]; }

res=() pkgs=()
for aar in "$t"/aar/*.aar "$t"/aar-test/*.aar; do
  [ -f "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir=$t/aar-x/$name
  [ -d "$dir" ] && [ "${aar%/*}" = "$t/aar-test" ] && continue
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    # aapt v1 reads neither <id name="x"/> nor the API 31 attribute android:lStar.
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i \
      -e 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' \
      -e '/<attr name="android:lStar"\s*\/>/d' {} + 2>/dev/null || true
  fi
  out=$t/classes
  [ "${aar%/*}" = "$t/aar-test" ] && out=$t/test-classes
  [ -f "$dir/classes.jar" ] && unjar "$dir/classes.jar" "$out"
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unjar "$jar" "$out"; done
  [ "$out" = "$t/classes" ] || continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I "$framework" -J "$gen" -F "$t/resources.ap_" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
# The app's own R is the first commit's R.java, its ids pinned by res/values/public.xml.
rm -f "$gen/com/quaviro/toolbox/R.java"
