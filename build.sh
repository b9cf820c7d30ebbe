#!/bin/sh -e
# Builds the app with Capacitor and runs its test on Robolectric.
C=node_modules/@capacitor/android/capacitor/src/main
npm ci
java -jar /usr/share/java/ivy.jar -ivy ivy.xml -retrieve 'out/lib/[artifact]-[revision].[ext]'
S= P=
for a in out/lib/*.aar; do
  d=${a%.aar}; unzip -qo $a -d $d; cp $d/classes.jar $d.jar
  sed -i 's/<id name=/<item type="id" name=/' $d/res/values/values.xml 2>/dev/null || :
  [ -d $d/res ] && S="$S -S $d/res"
  P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
mkdir -p out/gen
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets -A $C/assets -S $C/res $S \
  -I out/lib/android-all-*.jar -J out/gen -F out/app.apk --custom-package com.getcapacitor.android --extra-packages ${P#:}
javac -d out/classes -cp 'out/lib/*' $(find $C/java out/gen src -name '*.java')
java -cp 'out/classes:out/lib/*:src/test/resources' org.junit.runner.JUnitCore ro.belbezo.app.MainActivityTest
