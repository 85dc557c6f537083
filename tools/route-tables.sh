#!/usr/bin/env bash
# ARouter's route tables (com.alibaba.android.arouter.routes), made in process-classes (pom.xml):
# arouter-compiler's route processor reads the @Route annotations of the compiled classes, Kotlin's and
# Java's alike, in one run, and its tables are compiled into the classes. (kapt can't run here: the
# kotlin-maven-plugin's kapt is built for the plain compiler, and kotlin-android-extensions needs the
# embeddable one.)
set -euo pipefail
B=$1
CP=$2
out="$B/generated-sources/routes"
rm -rf "$out"
mkdir -p "$out"
classes=$(grep -rl '^@Route(' "$B/app-sources" | sed -e "s|^$B/app-sources/||" -e 's/\.\(java\|kt\)$//' -e 's|/|.|g')
# The processor looks up the support library's Fragment, which the Jetifier maps to AndroidX's in a Gradle
# build; none of these routes is a fragment, so an empty one does.
echo 'package android.support.v4.app; public class Fragment {}' > "$B/route-processor/Fragment.java"
javac -proc:only -XDsuppressNotes -processor com.alibaba.android.arouter.compiler.processor.RouteProcessor \
  -processorpath "$(echo "$B"/route-processor/*.jar | tr ' ' :):$CP" -AAROUTER_MODULE_NAME=app -cp "$CP" -s "$out" \
  "$B/route-processor/Fragment.java" $classes
javac -proc:none -nowarn -cp "$CP" -d "$B/classes" "$out"/com/alibaba/android/arouter/routes/*.java
