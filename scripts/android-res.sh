#!/usr/bin/env bash
# Android steps that Maven has no plugin for here: unpacks the classes of every AAR onto the class
# path (target/classes, test AARs into target/test-classes), then links the app's and the
# libraries' resources with Debian's aapt in one run, which writes the R classes and the resource
# APK that Robolectric loads (found through com/android/tools/test_config.properties).
# Usage: android-res.sh <build dir> <framework-res.apk>
set -euo pipefail
build=$1
framework=$2
root=$(cd "$(dirname "$0")/.." && pwd)
unpacked=$build/aar-unpacked
mkdir -p "$build/classes" "$build/test-classes/com/android/tools" "$unpacked" "$build/generated-sources/r"

unpack() { # <aar> <class dir>
  local aar=$1 dest=$2 dir
  dir=$unpacked/$(basename "$aar" .aar)
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
    done
    if [ -d "$dir/res" ]; then
      # aapt 1 lacks the short <id name=".."/> form and the API 31 attribute android:lStar.
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
        -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
        -e '/<attr name="android:lStar"\s*\/>/d' {} +
    fi
    touch "$dir/.done"
  fi
}

res_args=(-S "$root/src/main/res")
packages=()
for aar in "$build"/aars/main/*.aar; do
  unpack "$aar" "$build/classes"
  dir=$unpacked/$(basename "$aar" .aar)
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
for aar in "$build"/aars/all/*.aar; do
  [ -f "$build/aars/main/$(basename "$aar")" ] || unpack "$aar" "$build/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" -I "$framework" \
  -J "$build/generated-sources/r" -F "$build/resources.ap_" --extra-packages "$extra"

cat > "$build/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$build/resources.ap_
android_custom_package=com.renvavo.signalcheck
PROPS
