#!/bin/bash
# Links the app's and the libraries' resources with Debian's aapt (R classes into target/generated-sources/r,
# resources into target/resources.ap_) and unpacks the libraries' classes onto the class path.
set -e
cd "$(dirname "$0")"
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r
S=() P=()
for f in $t/aar/*.aar; do
  a=${f%.aar}; rm -rf $a; mkdir -p $a; unzip -qo $f -d $a
  dest=$t/classes; case $f in */androidx.test.*) dest=$t/test-classes;; esac
  [ -f $a/classes.jar ] && unzip -qo $a/classes.jar -d $dest
  if [ -d $a/res ]; then
    sed -i 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' $a/res/values/values.xml 2>/dev/null || true
    S+=(-S $a/res); P+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $a/AndroidManifest.xml | head -1))
  fi
done
pk=$(IFS=:; echo "${P[*]}")
A=(); [ -d src/main/assets ] && A=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" "${A[@]}" \
  --extra-packages "$pk" -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_
