#!/usr/bin/env bash
# Puts the AARs' classes on the class path, packages the app's and the AARs' resources with
# Debian's aapt (R.java for every package) and tells Robolectric where the packaged app lies.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$(pwd)
target="$base/target"
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$target/aar/x"
mkdir -p "$target/aar/x" "$target/classes" "$target/test-aar-classes" "$target/generated-sources/r" "$target/assets"

resources=()
packages=()
for aar in "$target"/aar/all/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/x/$name"
  unzip -q -o "$aar" -d "$dir"
  # AARs the app itself uses go to the main class path; the ones only tests bring go to a folder
  # that surefire adds to the test class path without scanning it for tests.
  if [ -f "$target/aar/main/$name.aar" ]; then classes="$target/classes"; else classes="$target/test-aar-classes"; fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$classes" 2>/dev/null
  done
  if [ "$classes" = "$target/classes" ]; then
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then resources+=(-S "$dir/res"); fi
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    # android.support.transition's R is the app's own source with fixed ids.
    if [ -n "$package" ] && [ "$package" != "android.support.transition" ]; then packages+=("$package"); fi
  fi
done

# Test data that the tests read as resources (font-family XML) is packaged for the test run.
if [ -d src/test/res ]; then resources+=(-S src/test/res); fi
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${resources[@]}" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$extra"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$target/assets
android_custom_package=eagle.galleryplus.photogallery
EOF
