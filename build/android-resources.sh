#!/usr/bin/env bash
# Plays the part of the Android Gradle plugin for Maven: unpacks each AAR that
# dependency:copy-dependencies left in target/aars, puts its classes on the class path
# (target/classes), links all resources with aapt2 against Debian's framework-res.apk, writes
# R.java for the app and for every library package, and tells Robolectric where the result is.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target; X=$T/aars/x; Z=$T/res-zips; SRC=$T/app-src
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$X" "$Z" "$SRC"; mkdir -p "$X" "$Z" "$T/classes" "$T/test-classes/com/android/tools"
libs=(); pkgs=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar); dir=$X/$name; mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -d "$T/classes" -x "META-INF/*.SF" "META-INF/*.RSA" "META-INF/*.DSA" "META-INF/MANIFEST.MF" "META-INF/versions/*" module-info.class 2>/dev/null || true
  done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt2 compile --dir "$dir/res" -o "$Z/$name.zip"
    libs+=(-R "$Z/$name.zip")
  fi
done
aapt2 compile --dir src/main/res -o "$Z/app.zip"
extra=$(printf '%s\n' "${pkgs[@]}" com.dallaza.client.blu | sort -u | paste -sd:)
aapt2 link -I "$FRAMEWORK" --manifest src/main/AndroidManifest.xml --auto-add-overlay \
  -A src/main/assets "${libs[@]}" -R "$Z/app.zip" --java "$SRC" --extra-packages "$extra" -o "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.dallaza.firstapp
PROPS
