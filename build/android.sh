#!/bin/bash
# Makes the Android parts Maven can't: the classes of the AAR dependencies, R (Debian's aapt),
# the resource package and Robolectric's test config. Args: build directory, framework-res.apk.
set -e
out="$(realpath "$1")"; framework="$2"; root="$(pwd)"
mkdir -p "$out/classes" "$out/aar-x" "$out/generated-sources/r" "$out/classes/com/android/tools"
res=(-S src/main/res); packages=com.lannevel.adx.sdk
for aar in "$out"/aar/*.aar; do
  [ -e "$aar" ] || continue
  dir="$out/aar-x/$(basename "$aar" .aar)"
  if [ ! -d "$dir" ]; then mkdir -p "$dir" && (cd "$dir" && unzip -qo "$aar") && [ -d "$dir/res" ] &&
    find "$dir/res" -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +; fi
  [ -f "$dir/classes.jar" ] && (cd "$out/classes" && unzip -qn "$dir/classes.jar" -x 'META-INF/*' 2>/dev/null || true)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    packages="$packages:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -I "$framework" \
  --custom-package com.dornevan.unityplayer --extra-packages "$packages" \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"
cat > "$out/classes/com/android/tools/test_config.properties" <<CFG
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.dornevan.unityplayer
CFG
# JNI libraries: each folder src/main/c/<name> (the project's own) or stubs/native/<name> (stand-ins)
# becomes lib<name>.so in the build directory's native/, on java.library.path at run and test time.
mkdir -p "$out/native"
jdk="$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")"
for dir in src/main/c/* stubs/native/*; do
  [ -d "$dir" ] || continue
  gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$out/native/lib$(basename "$dir").so" \
    "$dir"/*.c -lcrypto
done
