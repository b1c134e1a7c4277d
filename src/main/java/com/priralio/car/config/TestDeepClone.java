/*
 * Console demo of cloning. It builds a Student holding an Address, clones it and prints both. It
 * then changes the text of the original Address and prints both again, so the output shows whether
 * the clone shares that Address.
 */
package com.priralio.car.config;

public class TestDeepClone {
    public static void main(String[] args) {
        //构造地址对象
        Address addr = new Address();
        addr.setAdd("杭州市");
        //为学生对象赋值
        Student stu = new Student();
        stu.setNumber(123);
        stu.setAddr(addr);
        //克隆该学生
        Student stu2 = (Student) stu.clone();
        //看看两个学生对象的地址是否一致
        System.out.println("学生1:" + stu.getNumber() + ",地址:" + stu.getAddr().getAdd());
        System.out.println("学生2:" + stu2.getNumber() + ",地址:" + stu2.getAddr().getAdd());
        //修改第一个学生的地址
        addr.setAdd("西湖区");
        System.out.println("学生1:" + stu.getNumber() + ",地址:" + stu.getAddr().getAdd());
        System.out.println("学生2:" + stu2.getNumber() + ",地址:" + stu2.getAddr().getAdd());
    }
}
