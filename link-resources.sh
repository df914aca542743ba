#!/usr/bin/env bash
# Run by the build (pom.xml, generate-sources) in target/: unpacks each AAR that
# maven-dependency-plugin copied to target/aar, puts its classes in target/classes, links the
# app's and the AARs' resources with Debian's aapt into R classes and target/resources.ap_, and
# tells Robolectric where that file is.
set -e
basedir=$1
for a in aar/*.aar; do
  rm -rf "${a%.aar}"
  unzip -qo "$a" -d "${a%.aar}"
done
for j in aar/*/classes.jar aar/*/libs/*.jar; do
  [ ! -f "$j" ] || unzip -qo "$j" -d classes -x 'META-INF/*'
done
# aapt v1 rejects the <id> tag.
sed -i 's/<id name=/<item type="id" name=/g' aar/*/res/values*/*.xml
res=()
packages=
for d in aar/*/; do
  [ ! -d "${d}res" ] || res+=(-S "${d}res")
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml")
  [ -z "$package" ] || packages=$packages:$package
done
mkdir -p generated-sources/r test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M "$basedir/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$basedir/src/main/res" "${res[@]}" \
  --extra-packages "${packages#:}" -J generated-sources/r -F resources.ap_
echo "android_resource_apk=$PWD/resources.ap_" > test-classes/com/android/tools/test_config.properties
