#!/usr/bin/env bash
# Puts the AARs' classes on the class path, makes R and resources.ap_ with Debian's aapt,
# and writes Robolectric's test_config.properties. Called by the pom: $1 the build folder, $2 the project.
set -euo pipefail
target=$1
base=$2
manifest=$base/src/main/AndroidManifest.xml
out=$target/aar/x
rm -rf "$out"
mkdir -p "$out" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

unpack() { # $1 aar file, $2 classes folder
  local d=$out/$(basename "$1" .aar)
  mkdir -p "$d"
  unzip -qo "$1" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$2"; fi
  for j in "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
  done
}

res=(); pkgs=()
for a in "$target"/aar/main/*.aar; do
  [ -f "$a" ] || continue
  unpack "$a" "$target/classes"
  d=$out/$(basename "$a" .aar)
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
for a in "$target"/aar/test/*.aar; do
  [ -f "$a" ] || continue
  [ -f "$target/aar/main/$(basename "$a")" ] && continue
  unpack "$a" "$target/test-classes"
done

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" -M "$manifest" \
  -S "$base/src/main/res" "${res[@]}" ${extra:+--extra-packages "$extra"} \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"

pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$target/resources.ap_
android_custom_package=$pkg
PROPS
