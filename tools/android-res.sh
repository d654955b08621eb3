#!/usr/bin/env bash
# Build step (generate-sources): puts each unpacked AAR's classes on the class path,
# links the app's and the AARs' resources with Debian's aapt into R.java and a
# resources apk, and writes the test_config.properties that Robolectric reads.
set -euo pipefail
base=$1
target=$2
aar=$target/aar
gen=$target/generated-sources/aapt
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$gen" "$target/classes" "$target/test-classes/com/android/tools"
rm -rf "$aar"
for f in "$target"/aar-files/*.aar; do
  name=$(basename "$f" .aar)
  mkdir -p "$aar/$name" && unzip -qo "$f" -d "$aar/$name"
done
# aapt 1 knows ids only as <item type="id">, not the <id> short form of newer AARs
find "$aar" -path '*/res/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
res_args=()
pkgs=()
for d in "$aar"/*/; do
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$target/classes"
  for j in "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$target/classes"
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -A "$base/src/main/assets" -I "$framework" --extra-packages "$extra" \
  -J "$gen" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.cerdillac.phototool.cn
PROPS
