#!/usr/bin/env bash
# Build step run by Maven (antrun, generate-sources): unpacks the AARs that copy-dependencies put in
# target/aar/{main,test}, puts their classes on the class path (main into target/classes, test into
# target/test-classes) and links the app's resources with theirs through Debian's aapt into R.java
# and target/resources.ap_, which Robolectric loads. Needs the packages aapt, android-framework-res, unzip.
set -euo pipefail
shopt -s nullglob
t=target
framework_res=${1:-/usr/share/android-framework-res/framework-res.apk}
rm -rf "$t/aar/x"
mkdir -p "$t/aar/x" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res=()
pkgs=()
for kind in main test; do
  dest=$t/classes
  [ "$kind" = test ] && dest=$t/test-classes
  for aar in "$t/aar/$kind"/*.aar; do
    dir=$t/aar/x/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
      unzip -q -o "$dir/classes.jar" -d "$dest" -x 'META-INF/*'
    fi
    if [ "$kind" = main ]; then
      if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I "$framework_res" --extra-packages "$extra" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
