#!/bin/bash
# Build step (generate-sources): unpacks the AAR dependencies (classes onto the class path,
# resources to aapt), makes R for com.calvivia.android.otog with aapt, and writes the
# binary resource apk and test_config.properties that Robolectric loads.
set -euo pipefail
base="$1"; frameworkres="$2"; t="$base/target"
command -v aapt >/dev/null || { echo "aapt is missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$frameworkres" ] || { echo "$frameworkres is missing: apt-get install android-framework-res" >&2; exit 1; }
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/no-sourcepath"
unpack() { # aar-file into-classes-dir
  local name; name=$(basename "$1" .aar); local d="$t/aar/$name"
  if [ ! -d "$d" ] || [ "$1" -nt "$d" ]; then rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$1" -d "$d"; touch "$d"; fi
  # unzip's 11: a jar with nothing but META-INF
  for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && { unzip -q -o "$j" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; }; done
  return 0
}
res_args=(); pkgs=()
for a in "$t"/aars/*.aar; do
  [ -f "$a" ] || continue
  unpack "$a" "$t/classes"
  d="$t/aar/$(basename "$a" .aar)"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
for a in "$t"/test-aars/*.aar; do
  [ -f "$a" ] || continue
  [ -f "$t/aars/$(basename "$a")" ] && continue
  unpack "$a" "$t/test-classes"
done
extra=$(IFS=:; echo "${pkgs[*]:-}")
rm -rf "$t/generated-sources/r"; mkdir -p "$t/generated-sources/r"
args=(package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}")
[ -d "$base/src/main/assets" ] && args+=(-A "$base/src/main/assets")
[ -n "$extra" ] && args+=(--extra-packages "$extra")
aapt "${args[@]}" -I "$frameworkres" -J "$t/generated-sources/r" -F "$t/resources.ap_"
# the first commit's own Manifest.java holds the app's permissions
rm -f "$t/generated-sources/r/com/calvivia/android/otog/Manifest.java"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.calvivia.android.otog
PROPS
