#!/usr/bin/env bash
# Build helper, run by Maven in generate-sources: unpacks the AARs that Maven copied to target/aar,
# puts their classes on the class path, and makes R and the resource APK with Debian's aapt v1.
set -euo pipefail
cd "$(dirname "$0")"
top=$PWD
t=$top/target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar/x" "$t/generated-sources/r"
mkdir -p "$t/aar/x" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res_args=()
packages=()
for kind in main test; do
  out=$t/classes
  [ "$kind" = test ] && out=$t/test-classes
  for aar in "$t/aar/$kind"/*.aar; do
    [ -f "$aar" ] || continue
    x=$t/aar/x/$(basename "$aar" .aar)
    mkdir -p "$x"
    (cd "$x" && jar xf "$aar")
    for jar in "$x"/classes.jar "$x"/libs/*.jar; do
      [ -f "$jar" ] && (cd "$out" && jar xf "$jar")
    done
    [ "$kind" = main ] || continue
    if [ -d "$x/res" ]; then
      # aapt v1 cannot read these three forms: patch the unpacked copies.
      find "$x/res" -path '*values*' -name '*.xml' -exec perl -pi -e \
        's/<id name=/<item type="id" name=/g; s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g; s/<attr format="[^"]*" (name="android:)/<attr $1/g' {} +
      find "$x/res" -path '*layout*' -name '*.xml' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
      res_args+=(-S "$x/res")
    fi
    if [ -s "$x/R.txt" ]; then
      packages+=("$(grep -o 'package="[^"]*"' "$x/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
  done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$framework" -S src/main/res "${res_args[@]}" \
  --extra-packages "$extra" -J "$t/generated-sources/r" -F "$t/resources.ap_"
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.BrivaTro.asiftamal.imagetotext
PROPS
