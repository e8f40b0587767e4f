#!/bin/bash
# Android steps for a plain Maven build (run by exec-maven-plugin in generate-sources).
#   $1 = project base dir, $2 = build dir (target), $3 = app package
# Inputs : $2/aar-main/*.aar (compile-scope AARs, copied by maven-dependency-plugin)
#          $2/aar-test/*.aar (all AARs incl. test-scope ones)
#          src/main/AndroidManifest.xml, src/main/res, src/main/assets (optional)
# Outputs: $2/classes/...            classes.jar (+ libs/*.jar) of every compile AAR
#          $2/test-classes/...       classes of test-only AARs (androidx.test:monitor ...)
#          $2/generated-sources/r/   R.java for the app package and every AAR package
#          $2/resources.ap_          aapt-packaged manifest + resources.arsc + res + assets
#          $2/test-classes/com/android/tools/test_config.properties (read by Robolectric)
set -euo pipefail
base=$1; out=$2; pkg=$3
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && [ -f "$FW" ] || {
  echo "android-res.sh: needs Debian's aapt and framework-res: apt-get install -y aapt android-framework-res" >&2; exit 1; }
for t in unzip sed; do command -v $t >/dev/null || { echo "android-res.sh: needs $t" >&2; exit 1; }; done

src_manifest=$base/src/main/AndroidManifest.xml
manifest=$out/AndroidManifest.xml   # the merged manifest: Gradle's ${applicationId} placeholder filled in
res=$base/src/main/res
assets=$base/src/main/assets
stamp=$out/android-res.stamp
# Up to date? (nothing newer than the stamp among the inputs)
if [ -f "$stamp" ] && [ -z "$(find "$src_manifest" "$res" "$0" "$out/aar-main" "$out/aar-test" \
      $( [ -d "$assets" ] && echo "$assets" ) -newer "$stamp" -print -quit 2>/dev/null)" ]; then
  echo "android-res: up to date"; exit 0
fi

sed "s#\${applicationId}#$pkg#g" "$src_manifest" > "$manifest"

work=$out/aar; rm -rf "$work"; mkdir -p "$work" "$out/classes" "$out/test-classes"

unpack() { # $1 = aar file, $2 = classes dir
  local n; n=$(basename "$1" .aar); mkdir -p "$work/$n"; unzip -q -o "$1" -d "$work/$n"
  for j in "$work/$n/classes.jar" "$work/$n"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qq -o "$j" -d "$2"; fi
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}
for a in "$out"/aar-main/*.aar; do unpack "$a" "$out/classes"; done
for a in "$out"/aar-test/*.aar; do
  [ -f "$out/aar-main/$(basename "$a")" ] || unpack "$a" "$out/test-classes"
done

# aapt v1 (Debian, API 29 framework) cannot read some things aapt2-era AARs contain:
#  - <id name="x"/>                       -> <item type="id" name="x"/>
#  - <attr format=".." name="android:x"/> in a styleable ("already defined")  -> drop format
#  - <dimen name="x">30%</dimen>          ("Fraction types not allowed")    -> <item type="dimen" format="fraction">
#  - @id/x before the @+id/x that defines it (other file)                    -> @+id/x
#  - resource dirs for API 30+ (values-v31 uses @android:color/system_*)     -> dropped
rm -rf "$work"/*/res/*-v3[0-9]*
find "$work" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
  -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g'
find "$work" -path '*/res/*' ! -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'

# Every compile AAR with resources; its package (from its manifest) gets an R class too.
S=(); P=()
for d in "$work"/*/; do
  n=$(basename "$d"); [ -f "$out/aar-main/$n.aar" ] || continue
  [ -d "$d/res" ] && S+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && [ "$p" != "$pkg" ] && P+=("$p")
done
extra=$(printf '%s\n' "${P[@]}" | sort -u | paste -sd: -)

gen=$out/generated-sources/r; rm -rf "$gen"; mkdir -p "$gen"
A=(); [ -d "$assets" ] && A=(-A "$assets")
# No --non-constant-id: app code uses R.id.* in switch/case, so R fields must be constants.
aapt package -f -m --auto-add-overlay \
  -M "$manifest" -S "$res" "${S[@]}" "${A[@]}" -I "$FW" \
  -J "$gen" --extra-packages "$extra" -F "$out/resources.ap_"

mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$manifest
android_resource_apk=$out/resources.ap_
android_custom_package=$pkg
EOF
touch "$stamp"
echo "android-res: $(ls "$out"/aar-main/*.aar | wc -l) AARs, R for $pkg:$extra"
