#!/usr/bin/env bash
# Run by Maven after it copies the AARs to target/aars: unpacks their classes into target/classes,
# makes R (compiled into target/classes) and the resource APK with Debian's aapt, and tells
# Robolectric where they are.
set -eo pipefail
t=$PWD/target
rm -rf $t/aar $t/r $t/android
mkdir -p $t/aar $t/classes $t/r $t/android/res/values $t/test-classes/com/android/tools
res=(-S src/main/res)
extra=
for a in $t/aars/*.aar; do
  d=$t/aar/$(basename $a .aar)
  unzip -qo $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $t/classes; done
  if [ -d $d/res ]; then
    # aapt1 reads no <id name="x"/> shorthand
    sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' $d/res/values/*.xml 2>/dev/null || true
    res+=(-S $d/res)
  fi
  [ -s $d/R.txt ] && extra=$extra:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
# android:lStar (SDK 31+) is unknown to the API-29 framework: a tiny "android" package declares it
echo '<manifest package="android"/>' > $t/android/AndroidManifest.xml
cat > $t/android/res/values/lstar.xml <<EOF
<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>
EOF
fw=/usr/share/android-framework-res/framework-res.apk
{ aapt package -f -x -M $t/android/AndroidManifest.xml -S $t/android/res -I $fw -F $t/android/lstar.apk
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
    -I $fw -I $t/android/lstar.apk -F $t/resources.apk -J $t/r --extra-packages ${extra#:}
} 2>&1 | { grep -vi 'entry.\?count' || true; }
javac -nowarn -d $t/classes $(find $t/r -name R.java)
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.apk
android_custom_package=renrerel.plane.mod
EOF
